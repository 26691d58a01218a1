// Stand-in for the class that the cipher.so build plugin generates (its strings hidden in a native library):
// each method returns the value of its own name from CipherClient.properties beside this file. Nothing is decoded.
package net.idik.lib.cipher.so;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class CipherClient {

    private static final Properties VALUES = new Properties();

    static {
        try (InputStream in = CipherClient.class.getResourceAsStream("CipherClient.properties")) {
            VALUES.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private CipherClient() {
    }

    /**
     * A name missing from the properties file gives null here, while the generated class has a
     * method only for each configured key, and each returns that key's value.
     */
    private static String get(String name) {
        return VALUES.getProperty(name);
    }

    public static String adtype() {
        return get("adtype");
    }

    public static String adtypeold() {
        return get("adtypeold");
    }

    public static String ip() {
        return get("ip");
    }

    public static String iub2() {
        return get("iub2");
    }

    public static String ru2() {
        return get("ru2");
    }

    public static String cturlg() {
        return get("cturlg");
    }

    public static String cturld() {
        return get("cturld");
    }

    public static String ncurlg() {
        return get("ncurlg");
    }

    public static String ncurld() {
        return get("ncurld");
    }

    public static String app_name() {
        return get("app_name");
    }

    public static String livetalk() {
        return get("livetalk");
    }

    public static String vcptcc() {
        return get("vcptcc");
    }

    public static String version_cd() {
        return get("version_cd");
    }

    public static String up_priority() {
        return get("up_priority");
    }

    public static String servicefg() {
        return get("servicefg");
    }

    public static String key_admob_int() {
        return get("key_admob_int");
    }

    public static String key_admob_ban() {
        return get("key_admob_ban");
    }

    public static String key_admob_nat() {
        return get("key_admob_nat");
    }

    public static String key_admob_aop() {
        return get("key_admob_aop");
    }

    public static String key_mediation_int() {
        return get("key_mediation_int");
    }

    public static String key_mediation_ban() {
        return get("key_mediation_ban");
    }

    public static String key_mediation_nat() {
        return get("key_mediation_nat");
    }

    public static String key_fan_int() {
        return get("key_fan_int");
    }

    public static String key_fan_ban() {
        return get("key_fan_ban");
    }

    public static String key_fan_nat() {
        return get("key_fan_nat");
    }

    public static String ad_click_thres() {
        return get("ad_click_thres");
    }

    public static String red_key() {
        return get("red_key");
    }

    public static String freecalls() {
        return get("freecalls");
    }

    public static String plat_ban() {
        return get("plat_ban");
    }

    public static String tcondpar() {
        return get("tcondpar");
    }

    public static String blckedcheck() {
        return get("blckedcheck");
    }

    public static String checknum() {
        return get("checknum");
    }

    public static String info_chat() {
        return get("info_chat");
    }

    public static String info_rtc() {
        return get("info_rtc");
    }

    public static String up_info() {
        return get("up_info");
    }

    public static String ad_platform_am() {
        return get("ad_platform_am");
    }

    public static String ad_platform_med() {
        return get("ad_platform_med");
    }

    public static String ad_platform_fan() {
        return get("ad_platform_fan");
    }

    public static String adidtype_in() {
        return get("adidtype_in");
    }

    public static String adidtype_ba() {
        return get("adidtype_ba");
    }

    public static String adidtype_na() {
        return get("adidtype_na");
    }

    public static String adidtype_ao() {
        return get("adidtype_ao");
    }

    public static String platform_type() {
        return get("platform_type");
    }

    public static String click_ads() {
        return get("click_ads");
    }

    public static String redir_key() {
        return get("redir_key");
    }

    public static String free_key() {
        return get("free_key");
    }

    public static String sdp() {
        return get("sdp");
    }

    public static String init() {
        return get("init");
    }

    public static String cuid() {
        return get("cuid");
    }

    public static String cuname() {
        return get("cuname");
    }

    public static String cuimg() {
        return get("cuimg");
    }

    public static String ivcall() {
        return get("ivcall");
    }

    public static String rtcjsn() {
        return get("rtcjsn");
    }

    public static String lclsetlcl() {
        return get("lclsetlcl");
    }

    public static String lclsetlcldes() {
        return get("lclsetlcldes");
    }
}
