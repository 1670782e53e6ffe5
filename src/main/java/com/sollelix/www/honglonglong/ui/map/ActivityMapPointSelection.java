/*
 * Lets the user pick a point on the map and returns its reverse-geocoded address, or, in show
 * mode, only displays a given point. Intent extras set the address, button title, mode and an
 * optional preset coordinate. The map is then set up with this activity as its location source, so
 * location fixes come back through onLocationChanged. Each time the camera settles or the map is
 * tapped, the selected point goes to the asynchronous geocoder, and onRegeocodeSearched fills the
 * address, adcode and city that submit returns. All these callbacks share mSelectedPoint, marker
 * and address, and mForShow makes most of them return early.
 */
package com.sollelix.www.honglonglong.ui.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_map_layout)
public class ActivityMapPointSelection extends NetWrapperActivity
        implements AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, LocationSource, AMapLocationListener {
    /**
     * Keys for both the incoming and the result intent: address, lat and lng are read on start and
     * written back on submit, adcode is only written, and title and for_show are only read.
     */
    public static final String LOCATION_ADDRESS = "ActivityMapPointSelection.address";
    public static final String LOCATION_ADCODE = "ActivityMapPointSelection.adcode";
    public static final String LOCATION_LNG = "ActivityMapPointSelection.lng";
    public static final String LOCATION_LAT = "ActivityMapPointSelection.lat";
    public static final String LOCATION_TITLE = "ActivityMapPointSelection.title";
    public static final String LOCATION_FOR_SHOW = "ActivityMapPointSelection.for_show";
    public static final int LOCATION_REQUEST_CODE = 112;
    @ViewInject(R.id.tv_sub_title)
    private TextView mTitle;
    @ViewInject(R.id.text_select_poi_address)
    private TextView mAddress;
    @ViewInject(R.id.btn_submit)
    private Button mSubmit;
    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.img_map_icon)
    private ImageView mAddressIcon;
    @ViewInject(R.id.txt_tips)
    private TextView mTxtTips;
    /**
     * Shown under the map and returned on submit; it holds the intent's address until a lookup
     * succeeds, and goes back to the unknown placeholder when a result has no formatted address.
     */
    private String address = "未知地址";
    private AMap aMap;
    /**
     * Set from the intent, a map tap, the settled camera target or activate's default centre; it
     * stays null until one of these happens, which onSubmitClick checks for.
     */
    private LatLng mSelectedPoint;
    /**
     * Non-null once a point has been preset or tapped, which stops location fixes from feeding the
     * location layer or moving the camera.
     */
    private Marker marker;
    private GeocodeSearch geocoderSearch;
    /**
     * Adcode from the last successful lookup, emptied when the result has no address; it goes to
     * the search view together with cityName.
     */
    private String adcode;
    private boolean mForShow = false;
    private AMapLocation myLocation = null;
    /**
     * 定位需要的声明
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    @ViewInject(R.id.search_address_view)
    private View mSearchView;
    CitySearchManager searchManager;
    private String cityName;
    /**
     * Set only when the search view reports it has loaded; until then the edit hint is hidden and
     * the change-address click does nothing.
     */
    private boolean mSearchReady = false;
    private String editHint = " (点击修改地址)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView gets every lifecycle call from this activity, starting here with the saved
        // state, before initData calls getMap.
        mapView.onCreate(savedInstanceState);
        initData();
        hideTips();
        // In show mode no search view is built, so searchManager stays null and the back-key and
        // change-address handlers skip it.
        if (mForShow) return;
        searchManager = new CitySearchManager(this, mSearchView, new CitySearchManager.OnViewClose() {
            @Override
            public void onClose() {
                hideInputMethod();
            }

            @Override
            public void onPoiItemConfirm(PoiItem poi) {
                // No marker is placed for a chosen POI; the camera moves at zoom 16 and the camera
                // listener then takes the new centre as the selection.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()), 16));
            }

            @Override
            public void onLoadSuccess() {
                if (mForShow) return;
                mSearchReady = true;
                updateText();
            }
        });

    }

    /**
     * Shows address alone until the search view is ready; after that it appends editHint and
     * passes the full text and the hint to getSpannableString.
     */
    private void updateText() {
        if (!mSearchReady) {
            mAddress.setText(address);
        } else {
            String txt = address + editHint;
            mAddress.setText(getSpannableString(txt, editHint));
        }
    }

    /**
     * In pick mode the tips view shows for 3000 ms and is then hidden by a delayed post; in show
     * mode it is hidden at once.
     */
    private void hideTips() {
        if (mForShow) {
            mTxtTips.setVisibility(View.GONE);
            return;
        }
        mTxtTips.setVisibility(View.VISIBLE);
        mTxtTips.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxtTips.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Makes firstAnimationTo move the camera at most once, on the first usable fix.
     */
    private boolean isMoved = false;

    /**
     * 初始化AMap对象
     */
    private void initData() {
        // Extras are read before the map is set up, so mForShow is known by the time the camera
        // listener is chosen.
        Intent intent = getIntent();
        if (intent.hasExtra(LOCATION_ADDRESS)) {
            address = intent.getStringExtra(LOCATION_ADDRESS);
            mAddress.setText(address);
        }
        if (intent.hasExtra(LOCATION_FOR_SHOW)) {
            mForShow = intent.getBooleanExtra(LOCATION_FOR_SHOW, false);
        }
        if (intent.hasExtra(LOCATION_TITLE)) {
            mSubmit.setText(intent.getStringExtra(LOCATION_TITLE));
        }
        if (mForShow) {
            mTitle.setText("坐标显示");
            mSubmit.setVisibility(View.GONE);
            mAddressIcon.setVisibility(View.GONE);
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // setUpMap makes this activity the location source and enables the location layer, which
        // can call activate.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        if (intent.hasExtra(LOCATION_LAT) && intent.hasExtra(LOCATION_LNG)) {
            double lat = intent.getDoubleExtra(LOCATION_LAT, 0);
            double lng = intent.getDoubleExtra(LOCATION_LNG, 0);
            // A zero latitude or longitude counts as absent, since both extras default to 0 when
            // missing.
            if (lat != 0 && lng != 0) {
                mSelectedPoint = new LatLng(lat, lng);
                // This marker marks the point as picked, so later fixes neither reach the location
                // layer nor move the camera.
                marker = aMap.addMarker(new MarkerOptions()
                        .position(mSelectedPoint)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.map_select_point)));
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mSelectedPoint, 16));

            }
        }

        if (!mForShow) {
            // Only pick mode follows the camera: when a move ends, the map centre becomes the
            // selected point.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    LogExt.e("mapsearch", "Change Finished");
                    mSelectedPoint = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    getAddress();
                    // Submit stays disabled while the lookup runs and is enabled again only in
                    // onRegeocodeSearched on the success code.
                    mSubmit.setEnabled(false);
                }
            });
        } else {
            mAddressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the address within a 500 radius of mSelectedPoint, which must be non-null; the
     * answer comes later in onRegeocodeSearched.
     */
    private void getAddress() {
        if (mForShow) {
            return;
        }
        mAddress.setText("正在查找地址...");
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mSelectedPoint.latitude, mSelectedPoint.longitude), 500, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        // The built-in button is off; img_btn_my_location handles recentring instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        aMap.setOnMapClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mForShow) {
            return;
        }
        mSelectedPoint = latLng;
        if (marker != null)
            marker.remove();
        mSubmit.setVisibility(View.VISIBLE);
        marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_marker)));
        // updateText shows this placeholder until onRegeocodeSearched replaces address.
        address = "正在查找地址...";
        updateText();
        doGeoAddress();
    }

    /**
     * Same query as getAddress but without the show-mode check; only onMapClick calls it, and that
     * has already returned in show mode.
     */
    private void doGeoAddress() {
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mSelectedPoint.latitude, mSelectedPoint.longitude), 500, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Event(R.id.btn_submit)
    private void onSubmitClick(View v) {
        // Only a null point is refused; otherwise the last address and adcode are returned, and
        // adcode is null if no lookup has succeeded.
        if (mSelectedPoint == null) {
            ToastHelper.show(this, "没有有效的地址信息,请移动地图重新选择");
            return;
        }
        Intent data = new Intent();
        data.putExtra(LOCATION_ADDRESS, address);
        data.putExtra(LOCATION_ADCODE, adcode);
        data.putExtra(LOCATION_LNG, mSelectedPoint.longitude);
        data.putExtra(LOCATION_LAT, mSelectedPoint.latitude);
        // lng and lat are returned as doubles, the same way the incoming extras are read.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Forward geocoding is never requested here, so nothing arrives at this callback.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (mForShow) {
            return;
        }
        // 1000 表示成功
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The formatted address gets a nearby suffix; cityName falls back to the province
                // when the city is null or empty.
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                adcode = regeocodeResult.getRegeocodeAddress().getAdCode();
                cityName = regeocodeResult.getRegeocodeAddress().getCity();
                if (StringExt.isNullOrEmpty(cityName)) {
                    cityName = regeocodeResult.getRegeocodeAddress().getProvince();
                }
            } else {
                address = "未知地址";
                adcode = "";
            }
            // Submit is enabled on the success code even when no address came back, in which case
            // the placeholder and an empty adcode are returned.
            mSubmit.setEnabled(true);
        } else {
            // On a failure code address keeps its old value, which may be the searching
            // placeholder, and submit is left as it was.
            ToastHelper.show(this, "Error code:" + rCode);
        }
        updateText();

    }

    private void firstAnimationTo(double lat, double lng) {
        if (mForShow) return;
        // For example, with no marker the first fix at any coordinate moves the camera there at
        // zoom 16; every later fix finds isMoved true and is ignored.
        if (!isMoved && marker == null) {
            isMoved = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Every non-null fix is kept, failed ones too, so the my-location button can check its
            // error code.
            myLocation = aMapLocation;
            // mListener is null after deactivate, so fixes that arrive then are stored but not
            // shown.
            if (mListener != null && aMapLocation.getErrorCode() == 0) {
                if (mForShow) {
                    return;
                }

                // The fix is passed to the location layer and the camera is moved only while no
                // point has been picked (a preset or tapped marker); activate's default centre
                // does not count.
                if (marker == null) {
                    mListener.onLocationChanged(aMapLocation);
                    firstAnimationTo(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }
            }
        } else {
            LogExt.e("AmapErr", "定位失败");
        }
    }

    /**
     * The client is created and started only once, so a repeated call only swaps the listener.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                // A failure to build the client comes out of this callback as an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();// 启动定位
            // 定位结果返回前先使用默认中心点
            LatLng point = new LatLng(39.904989, 116.405285);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 10));
            mSelectedPoint = new LatLng(point.latitude, point.longitude);
            getAddress();
        }
    }

    private OnLocationChangedListener mListener;

    /**
     * Stops and destroys the client and clears both references, so a later activate builds a new
     * one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Event(R.id.img_btn_my_location)
    private void onBtnMyLocationClick(View v) {
        // Fails with a toast when no fix has arrived or the last one carries an error code;
        // otherwise the fix goes to the location layer and the camera moves to it at zoom 16.
        if (myLocation == null) {
            ToastHelper.show(this, "尚未定位，请稍候再试");
            return;
        } else {
            if (myLocation.getErrorCode() != 0) {
                ToastHelper.show(this, myLocation.getErrorInfo());
                return;
            }
        }
        if (mListener != null) mListener.onLocationChanged(myLocation);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(),
                myLocation.getLongitude()), 16));

    }


    @Event(R.id.text_select_poi_address)
    private void onSelectedTextClick(View v) {
        // Recentres at zoom 16; in pick mode the settled camera then looks up the same point
        // again.
        if (mSelectedPoint == null) return;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSelectedPoint.latitude,
                mSelectedPoint.longitude), 16));
    }

    @Event(R.id.tv_change_search)
    private void onChangeAddrClick(View v) {
        // Opens the search view for the last city and adcode found, which may still be null if no
        // lookup has succeeded.
        if (mForShow || !mSearchReady) return;
        if (searchManager != null) {
            searchManager.setCityAndAdCode(cityName, adcode);
            searchManager.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open search view instead of going to the base handling; every other case
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchManager != null &&
                searchManager.isShow()) {
            searchManager.hideView();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
