/*
 * Receives the Country picked in CountryPickerDialog.
 */
package app.ui.country;

public interface CountrySelectCallback {
    void countryCallback(Country country);
}
