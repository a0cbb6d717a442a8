/*
 * BaseResult subclass wrapping one Version. Version holds String fields for several component
 * versions, a type, a lowest version and a log text. f_now_version_num is a String too, like every
 * other Version field.
 */
package com.belleno.walkup.base.bean;

/**
 ** VisonInfoResult
 */
public class VisonInfoResult extends BaseResult {
    public Version version;

    /**
     * Non-static inner class, so an instance can only be created with an enclosing
     * VisonInfoResult.
     */
    public class Version {
        public String id;
        public String f_now_version;
        public String f_city_version;
        public String f_prop_version;
        public String f_notice_version;
        public String f_sign_version;
        public String f_achievements_version;
        public String f_type;
        public String f_low_version;
        public String f_now_version_num;
        public String f_version_log;
    }
}
