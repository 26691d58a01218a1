/*
 * getAll builds a fresh list on every call, in the order Locale.getISOCountries() returns the
 * codes. Each code is named through a Locale with an empty language, so getDisplayCountry uses the
 * device's default locale; for example, "DE" shows as "Germany" on an English device.
 */
package app.ui.country;

import com.elrevan.livetalk.livevideocall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A country from the platform's ISO list: its code, display name and flag (one placeholder).
 */
public class Country {
    public String code, name;
    public int flag = R.drawable.flag_placeholder;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static List<Country> getAll() {
        List<Country> list = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            list.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        return list;
    }
}
