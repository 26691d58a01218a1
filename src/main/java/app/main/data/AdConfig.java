/*
 * Wraps the package-named SharedPreferences. Each getter returns the stored value, or the
 * string-resource default when nothing is stored, and the setters save the strategies. The primary
 * strategy is stored as the enum ordinal, so reordering AdStrategy changes what saved values mean.
 * The secondary strategy is stored as a separate numeric code for the banner screens. Several
 * getters only forward to another getter.
 */
package app.main.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrevan.livetalk.livevideocall.R;

import net.idik.lib.cipher.so.CipherClient;

/**
 * The app's ad settings: the package-named preferences that the splash fills from the remote
 * config, with string resources as defaults.
 */
public class AdConfig {

    /**
     * The constant order is persisted through ordinal(), so new constants must be appended at the
     * end.
     */
    public enum AdStrategy { FAN_WATERFALL, MEDIATION_IRONSORCE, MEDIATION_ADX, ADX_WATERFALL }

    public final Context context;
    public final SharedPreferences prefs;

    public AdConfig(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public AdStrategy getAdProvider() {
        // Defaults to ADX_WATERFALL's ordinal, which is 3. A stored int outside 0 to 3 makes the
        // array lookup throw ArrayIndexOutOfBoundsException.
        return AdStrategy.values()[prefs.getInt("ad_strategy", AdStrategy.ADX_WATERFALL.ordinal())];
    }

    public void setPrimaryAdStrategy(AdStrategy strategy) {
        prefs.edit().putInt("ad_strategy", strategy.ordinal()).apply();
    }

    // The banner screens read 0 FAN, 1 ADX, 2 ironSource, 3 mediation
    public void setSecondaryAdStrategy(AdStrategy strategy) {
        // For example, MEDIATION_IRONSORCE maps to 2, and MEDIATION_ADX falls through to 3.
        int code = strategy == AdStrategy.FAN_WATERFALL ? 0 : strategy == AdStrategy.ADX_WATERFALL ? 1
                : strategy == AdStrategy.MEDIATION_IRONSORCE ? 2 : 3;
        prefs.edit().putInt(CipherClient.plat_ban(), code).apply();
    }

    public int getAdFrequency() {
        // Defaults to 3 when no value has been stored.
        return prefs.getInt(CipherClient.ad_click_thres(), 3);
    }

    public String getPrimaryAdUnitId() {
        return prefs.getString(CipherClient.key_admob_int(), context.getString(R.string.admob_intid));
    }

    public String getSecondaryAdUnitId() {
        return prefs.getString(CipherClient.key_mediation_int(), context.getString(R.string.mediation_intid));
    }

    public String getNativeAdUnitId() {
        return prefs.getString(CipherClient.key_admob_nat(), context.getString(R.string.admob_natid));
    }

    public String getAdxBannerId() {
        return prefs.getString(CipherClient.key_admob_ban(), context.getString(R.string.admob_banid));
    }

    public String getAdmobBannerId() {
        return getAdxBannerId();
    }

    public String getFanBannerId() {
        return prefs.getString(CipherClient.key_fan_ban(), context.getString(R.string.fanbanid));
    }

    public String getFacebookBannerId() {
        return getFanBannerId();
    }

    public String getMediationBannerId() {
        return prefs.getString(CipherClient.key_mediation_ban(), context.getString(R.string.mediation_banid));
    }

    public boolean isTermsAccepted() {
        return prefs.getBoolean(CipherClient.tcondpar(), false);
    }

    /**
     * Reads the literal key "free_vcall" and gives 0 before any value is written.
     */
    public int getFreeCallCount() {
        return prefs.getInt("free_vcall", 0);
    }

    public int getFreeVideoCallCount() {
        return getFreeCallCount();
    }

    public int getFreeChatCount() {
        return prefs.getInt("free_rchat", 0);
    }

    /**
     * Gives -1 when no limit has been stored.
     */
    public int getFreeCallLimit() {
        return prefs.getInt(CipherClient.freecalls(), -1);
    }

    public int getFreeChatLimit() {
        return prefs.getInt(CipherClient.freecalls(), -1);
    }
}
