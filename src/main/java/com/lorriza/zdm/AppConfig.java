package com.lorriza.zdm;

/**
 * 应用配置信息
 */
public final class AppConfig {
    /**
     * 应用包名（包：Pkg Name）
     */
    public static final String APPLICATION_ID = "app.laidianyi.xidamen";
    /**
     * 渠道名
     */
    public static final String CHANNEL_NAME = "xdm";
    /**
     * 构建名称（粗略的，如测试版、企业版等）
     */
    public static final String FLAVOR_NAME = "xdmLdy";
    /**
     * 是否是DEBUG版本标识
     */
    public static final boolean DEBUG_MODE = false;
    /**
     * 构建时间（yyyyMMdd）
     */
    public static final int BUILD_CODE = 20200907;
    /**
     * 版本命名（如1.2.3、3.4.6等，格式：x.y.z）
     */
    public static final String VERSION_NAME = "2.4.0";
    /**
     * 版本号
     */
    public static final int VERSION_CODE = 1;
    /**
     * 打印应用运行日志开关
     */
    public static final boolean LOG_ENABLED = true;
    /**
     * 最小可升级版本号
     */
    public static final int MIN_VERSION_CODE = 1;
    /**
     * 前一个版本名称
     */
    public static final String PREVIOUS_VERSION_NAME = "2.3.0";
    /**
     * 功能拓展特性开关
     */
    public static final boolean FEATURE_ENABLED = true;
}
