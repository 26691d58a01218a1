/*
 * Fills the names array in the same order as the country list, so the index of a clicked row maps
 * straight back to its Country. The host must supply the "dialogTitle" argument and set
 * countrySelectCallback before showing the dialog.
 */
package app.ui.country;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Lists the countries under the "dialogTitle" argument and hands the chosen one to
 * countrySelectCallback; the dialog then closes.
 */
public class CountryPickerDialog extends DialogFragment {
    public CountrySelectCallback countrySelectCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Country> countries = Country.getAll();
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("dialogTitle"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, the same position in names and in countries.
                        countrySelectCallback.countryCallback(countries.get(which));
                    }
                })
                .create();
    }
}
