/*
 * The only header style; ReportDialog.Builder holds it in headerStyle.
 */
package app.main.dialogs.header;

public enum DialogHeader {
    HEADER_WITH_ICON
}
