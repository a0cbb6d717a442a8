/*
 * Pairs a nested plist-shaped tree, made of dicts holding key, string and array arrays, with a
 * flat citylist of City coordinate strings.
 */
package com.belleno.walkup.base.bean;

public class CityInfo {
    public Plist plist;
    public java.util.List<City> citylist;

    /**
     * One city of the route with its longitude (log) and latitude (lat).
     */
    public static class City {
        public String log;
        public String lat;
    }

    /**
     * Plist and the classes nested in it are inner, not static, so each instance needs an
     * enclosing object; City, by contrast, is static.
     */
    public class Plist {
        public SimpleArray array;

        public class SimpleArray {
            public Dict[] dict;

            public class Dict {
                public java.lang.String[] key;
                public java.lang.String[] string;

                public Array[] array;

                public class Array {
                    public String[] string;
                }
            }

        }
    }
}
