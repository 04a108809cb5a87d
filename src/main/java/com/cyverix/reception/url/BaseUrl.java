/*
 * Holds the backend API, image and IP-lookup address strings as public static, non-final fields.
 */
package com.cyverix.reception.url;

public class BaseUrl {

    public static String BASE_URL = "https://clinic-backend.example/hospital/index.php?/";
    public static String BASE_URL_IMG = "https://clinic-backend.example/hospital/";
    public static String IP_LOOKUP_URL = "https://api.ipify.org/?format=json";


}
