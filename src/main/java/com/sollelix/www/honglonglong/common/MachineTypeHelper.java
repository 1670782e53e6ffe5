/*
 * Keeps a process-wide MachineStaticInfo holding machine type groups and units, and refreshes it
 * from the server. init must be called before getInstance, which otherwise returns null. init
 * starts a background thread that loads the saved data first, then asks the server for changes
 * since its timestamp and applies any Base64-encoded update. The lookup methods read the shared
 * MachineStaticInfo directly, so they see whatever it holds at the moment of the call.
 */
package com.sollelix.www.honglonglong.common;

import android.content.Context;

import com.baimi.comlib.Base64;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.NetworkCallBack;
import com.hll.common.machine.MachineStaticInfo;
import com.hll.common.machine.datamodel.MachineTypeGroup;
import com.hll.common.machine.datamodel.UnitInfo;
import com.sollelix.www.honglonglong.request.TypeMenuRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*-----------------------------
- 这个类用来存储机械类型的辅助数据
- 数据以统一的数据结构MachineStaticInfo存储
-----------------------------*/
public class MachineTypeHelper {

    private static MachineTypeHelper mInstance;


    private static String TAG = "MachineTypeHelper";
    private static String mLocalSaveKey = "MachineTypeHelper.save_time";


    /**
     * 6代表土方车队
     * 100代表其他
     */
    public static final int COMBINE_TYPE = 6;
    public static final int OTHER_TYPE = 100;
    public static final String COMBINE_NAME = "土方车队";

    /**
     * Server result code meaning the local data is already current.
     */
    public static final int NO_UPDATE = 101;


    public MachineStaticInfo getmStaticInfo() {
        return mStaticInfo;
    }

    public void setmStaticInfo(MachineStaticInfo mStaticInfo) {
        this.mStaticInfo = mStaticInfo;
    }

    private MachineStaticInfo mStaticInfo;

    public static MachineTypeHelper getInstance() {
        return mInstance;
    }

    /**
     * Each call replaces the singleton and starts a new local load and server check.
     */
    public static void init(Context c) {
        mInstance = new MachineTypeHelper(c);
    }

    /**
     * 构造器，loadFromLocal必须放在子线程中执行
     *
     * @param c
     */
    private MachineTypeHelper(Context c) {
        mStaticInfo = new MachineStaticInfo(c);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadFromLocal runs first so the request in checkData carries the timestamp of
                // the saved data.
                mStaticInfo.loadFromLocal();
                checkData();
            }
        }).start();
    }

    private void checkData() {
        TypeMenuRequest request = new TypeMenuRequest();
        request.timestamp = mStaticInfo.getTimestamp();
        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogExt.e(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("result");
                    // This check comes before the success check, so a response without a body is
                    // treated as no update whatever its code.
                    if (code == NO_UPDATE || !object.has("body")) {
                        LogExt.e(TAG, "no update");
                        return;
                    }

                    if (code != Constant.RESULT_SUCCESS) {
                        LogExt.e(TAG, "repsone error code: " + code);
                        return;
                    }

                    String body = object.getString("body");
                    // The body is Base64 text; decoding gives JSON bytes, which are turned into a
                    // String with the platform default charset.
                    byte[] bytes = Base64.decode(body);

                    String decoded = new String(bytes);

                    LogExt.e(TAG, "after decode: " + decoded);

                    //把json数据更新到本地数据
                    mStaticInfo.updateNewContent(decoded);

                } catch (JSONException e) {
                    // Malformed JSON or a missing result field is only printed, and the stored
                    // data is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogExt.e(TAG, "on error");
                // isOnCallback decides which message is logged; the exception's own message is
                // logged only when it is false.
                if (isOnCallback) {
                    LogExt.e(TAG, "on error for callback");
                } else {
                    LogExt.e(TAG, ex.getMessage());
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取unit的字符串，可以用在界面上直接展示
     *
     * @param id
     * @return
     */
    public String getUnitString(int id) {
        // Returns the name of the first unit whose unit_id matches, or an empty string when none
        // does.
        String result = "";

        List<UnitInfo> units = mStaticInfo.getmUnitInfo();
        for (UnitInfo u : units) {
            if (u.unit_id == id) {
                result = u.name;
                break;
            }
        }

        return result;
    }

    /**
     * 根据类型的ids，转换成为对应的单位列表，以UnitInfo的结构返回界面
     *
     * @param typeIds
     * @return
     */
    public List<UnitInfo> getUnitsList(int[] typeIds) {
        List<UnitInfo> unitInfos = new ArrayList<>();

        List<Integer> typeIdList = new ArrayList<>();
        // A null or empty array leaves the filter list empty, which makes the loop below keep
        // every unit.
        if (typeIds != null && typeIds.length > 0) {
            for (int i = 0; i < typeIds.length; i++) {
                typeIdList.add(typeIds[i]);
            }
        }

        for (UnitInfo u : mStaticInfo.getmUnitInfo()) {
            // Example: ids {2, 5} checked against units with ids 1, 2 and 3 keep only unit 2, and
            // the result follows the stored unit order.
            if (typeIdList.size() != 0 && !typeIdList.contains(u.getUnit_id())) {
                continue;
            }

            unitInfos.add(u);
        }

        return unitInfos;
    }

    /**
     * 根据机械type id获取对应的MachineTypeGroup
     * type id 必须存在分组信息中，否则默认返回第一项值
     *
     * @param typeId
     * @return
     */
    public MachineTypeGroup getDefaultGroupInfo(int typeId) {
        List<MachineTypeGroup> groups = mStaticInfo.getmGroupInfo();
        for (MachineTypeGroup group : groups) {
            if (group.type_id == typeId) {
                return group;
            }
        }

        // A type with no match falls back to the first group; an empty group list makes get(0)
        // throw IndexOutOfBoundsException.
        return groups.get(0);
    }


    /**
     * Returns the unit list exactly as MachineStaticInfo provides it, unfiltered, which matches
     * getUnitsList called with no ids.
     */
    public List<UnitInfo> getAllUnits() {
        return mStaticInfo.getmUnitInfo();
    }
}
