/*
 * Declares an activity with no members of its own; it only inherits from NetWrapperActivity.
 */
package com.sollelix.www.honglonglong.ui.personal;

import com.sollelix.www.honglonglong.NetWrapperActivity;

public class ActivityRecommendFriends extends NetWrapperActivity {
}
