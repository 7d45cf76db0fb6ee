/*
 * Customer and destination state kept in public static fields. Every part of the process therefore
 * reads and writes one shared copy, with no synchronization and no reset method. The fields fall
 * into two parallel groups with the prefixes e and t, each holding int and double coordinates and
 * address strings.
 */
package com.calvavia.dto;

public class CustDto {
    public static short ver = 1;

    public static String custID = "";
    public static String phonenum = "";
    public static boolean isPhoneNumFromUSIM = false;

    public static byte isendpos2 = 0;
    public static byte agree = 0;

    public static int enx = 0;
    public static int eny = 0;

    public static int tnx = 0;
    public static int tny = 0;

    public static int pnum = 0;

    public static double ewx = 0.0;
    public static double ewy = 0.0;
    public static double twx = 0.0;
    public static double twy = 0.0;

    public static double edx = 0.0;
    public static double edy = 0.0;
    public static double tdx = 0.0;
    public static double tdy = 0.0;

    public static double dx = 0.0;
    public static double dy = 0.0;

    public static String epoi = "";
    public static String esi = "";
    public static String egu = "";
    public static String edong = "";
    public static String edetail = "";
    public static String ebuildingname = "";

    public static String tpoi = "";
    public static String tsi = "";
    public static String tgu = "";
    public static String tdong = "";
    public static String tdetail = "";
    public static String tbuildingname = "";
    public static String tcate = "";

    /**
     * Has no initializer, so it starts at 0.
     */
    public static byte searchLocaType;
}
