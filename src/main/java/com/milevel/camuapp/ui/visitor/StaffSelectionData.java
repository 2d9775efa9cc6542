/*
 * Holds one staff entry as three public strings, _id, FoNa and SuNa, with getters and setters.
 * StaffSelectionDialog shows FoNa and SuNa, and passes _id back to the calling fragment.
 */
package com.milevel.camuapp.ui.visitor;

public class StaffSelectionData {
    public String _id;
    public String FoNa;
    public String SuNa;

    public String getFoNa() {
        return FoNa;
    }

    public String getSuNa() {
        return SuNa;
    }

    public String get_id() {
        return _id;
    }

    public void setFoNa(String foNa) {
        FoNa = foNa;
    }

    public void setSuNa(String suNa) {
        SuNa = suNa;
    }

    public void set_id(String id) {
        _id = id;
    }
}
