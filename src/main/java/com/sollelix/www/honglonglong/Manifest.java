package com.sollelix.www.honglonglong;

/**
 * 封装manifest的permission常量
 *
 */
public final class Manifest {

    /**
     * 权限集合
     */
    public static final class permission {


        /**
         * JPush应用接收消息权限
         */
        public static final String JPUSH_MESSAGE = "com.sollelix.www.honglonglong.permission.JPUSH_MESSAGE";

        /**
         * MiPush应用接收消息权限
         */
        public static final String MIPUSH_RECEIVE = "com.sollelix.www.honglonglong.permission.MIPUSH_RECEIVE";
    }
}
