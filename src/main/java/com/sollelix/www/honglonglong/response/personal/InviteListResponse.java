/*
 * Invite records list; getTItemClass fixes InviteData as the item type for the inherited
 * ListResponse parsing.
 */
package com.sollelix.www.honglonglong.response.personal;

import com.sollelix.www.honglonglong.datamodel.personal.InviteData;
import com.sollelix.www.honglonglong.response.ListResponse;

public class InviteListResponse extends ListResponse<InviteData>{

    @Override
    protected Class<InviteData> getTItemClass() {
        return InviteData.class;
    }
}
