/*
 * Obtains the device location through the AMap location SDK and keeps latitude, longitude, area
 * code, address and city for getters. init builds the single instance, whose constructor sets up
 * the client with battery-saving, single-fix options and starts locating. getInstance returns null
 * until init has run. Each fix also writes "longitude,latitude" into RequestBase.jw.
 * setEnumatorLocation stops and destroys the client and writes caller-given coordinates and area
 * code into the same fields and RequestBase.jw instead.
 */
package com.sollelix.www.honglonglong;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.RequestBase;

public class LocationHelper {
    public static String TAG = "LocationHelper";
    private AMapLocationClient locationClient = null; // 定位类
    private AMapLocationClientOption locationOption = new AMapLocationClientOption(); // 定位参数

    // 当前经纬度
    private double currentLatitude =  0.0;
    private double currentLongitude = 0.0;

    /**
     * Holds the address of the last logged fix. Because it starts empty, a first fix whose address
     * is "" is not logged.
     */
    private String lastAddrInfo = "";
    private String adcode;

    private String address;
    private String city;

    // 定位完成监听
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                currentLatitude = location.getLatitude();
                currentLongitude = location.getLongitude();
                adcode = location.getAdCode();

                // Longitude comes first and each value is rounded to five decimals, so 116.397428
                // and 39.90923 give "116.39743,39.90923".
                RequestBase.jw = String.format("%.5f,%.5f", currentLongitude, currentLatitude);

                address = location.getAddress();
                city = location.getCity();

                // Every field above is already updated at this point, so a repeated address only
                // skips the logging below.
                if (address.equals(lastAddrInfo)) {
                    return;
                }
                lastAddrInfo = address;
                LogExt.e(TAG, "lat:" + currentLatitude + " lng: " + currentLongitude);
                LogExt.e(TAG, "adcode:" +adcode +" addr: "+address);
            }
        }
    };

    public String getCity() {
        return city;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    private Context mContext;
    private static LocationHelper instance;

    public static LocationHelper getInstance() {
        return instance;
    }

    private LocationHelper(Context ctx) {
        // The instance is published before locating starts, so getInstance returns it even while
        // init is still running.
        instance = this;
        this.mContext = ctx;
        initLocation();
        startLocation(); // 开始定位
    }

    public static void init(Context ctx) {
        // Once an instance exists, later calls ignore their context and the first context stays in
        // use.
        if(instance != null) return;

        instance = new LocationHelper(ctx);
    }

    private void initLocation() {
        // The SDK builds no client until its privacy notice is marked shown and agreed.
        AMapLocationClient.updatePrivacyShow(mContext, true, true);
        AMapLocationClient.updatePrivacyAgree(mContext, true);
        try {
            locationClient = new AMapLocationClient(mContext);
        } catch (Exception e) {
            // Turns a failed client construction into an unchecked exception, so init fails
            // instead of leaving locationClient null.
            throw new IllegalStateException(e);
        }

        // Replaces the option object created at field declaration with the configured one.
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setGpsFirst(false); // 可选，设置是否gps优先
        option.setHttpTimeOut(30000); // 可选，设置网络请求超时时间
        option.setInterval(20000); // 可选，设置定位间隔
        option.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
        // Only one fix is asked for per start, and startLocation is called only from the
        // constructor.
        option.setOnceLocation(true); // 可选，设置是否单次定位
        return option;
    }

    /**
     * 用于负责开启定位
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 用于负责关闭定位
     */
    private void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 负责摧毁定位
     */
    private void destroyLocation() {
        // Both client and option are nulled after destroy, so a repeated call then does nothing.
        if (null != locationClient) {

            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    public String getAdcode() {
        return adcode;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Nothing restarts locating after this, so these values persist until the next call. City and
     * address keep whatever the last fix wrote.
     */
    public void setEnumatorLocation(double currentLatitude,double currentLongitude,String adcode){
        /*
        设置后，停掉定位。
         */
        stopLocation();
        destroyLocation();

        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
        this.adcode = adcode;

           // Uses the same longitude-first, five-decimal format as the location callback.
           RequestBase.jw = String.format("%.5f,%.5f", currentLongitude,currentLatitude);

    }
}
