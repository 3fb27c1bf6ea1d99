/*
 * Converts a latitude/longitude pair between the two coordinate systems named by the methods, and
 * gaoDeToBaidu applies the opposite offsets and corrections of bdToGaoDe. Both treat longitude as
 * x and latitude as y, and both return a new array ordered latitude first, then longitude.
 */
package com.cyleren.culturalcloud.utils;

class Converter {
    private static final double X_PI = 52.35987755982988;

    /**
     * 百度坐标（bd09ll）与国测局坐标（火星坐标）的转换
     * 将 bd09 坐标转换成国测局坐标 （百度转高德）
     */
    public static double[] bdToGaoDe(double baiduLatitude, double baiduLongitude) {
        // Example: input (0.006, 0.0065) makes x and y 0, so z is 0 and the result is (0, 0);
        // gaoDeToBaidu(0, 0) gives z 0 and maps back to (0.006, 0.0065).
        double x = baiduLongitude - 0.0065;
        double y = baiduLatitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gaoDeLongitude = z * Math.cos(theta);
        double gaoDeLatitude = z * Math.sin(theta);
        return new double[]{gaoDeLatitude, gaoDeLongitude};
    }

    /**
     * 国测局坐标（火星坐标）转百度坐标
     */
    public static double[] gaoDeToBaidu(double gaoDeLatitude, double gaoDeLongitude) {
        double z = Math.sqrt(gaoDeLongitude * gaoDeLongitude + gaoDeLatitude * gaoDeLatitude) + 0.00002 * Math.sin(gaoDeLatitude * X_PI);
        double theta = Math.atan2(gaoDeLatitude, gaoDeLongitude) + 0.000003 * Math.cos(gaoDeLongitude * X_PI);
        double baiduLongitude = z * Math.cos(theta) + 0.0065;
        double baiduLatitude = z * Math.sin(theta) + 0.006;
        return new double[]{baiduLatitude, baiduLongitude};
    }
}
