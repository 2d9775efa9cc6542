/*
 * One entry in InstituteOutput's data list, holding an id, a name, a DePID and admission figures.
 * The figures are kept as strings, so callers must parse them before doing arithmetic. Every field
 * is public and also has an accessor.
 */
package com.milevel.camuapp.core.models.admission;

public class InstituteData {

    public String getActAdm() {
        return ActAdm;
    }

    /**
     * The field is lower-case capac, unlike its siblings, and any code that maps JSON or
     * reflection names onto these fields sees that spelling.
     */
    public String getCapac() {
        return capac;
    }

    public String getDePID() {
        return DePID;
    }

    public String getName() {
        return Name;
    }

    public String getPendingApp() {
        return PendingApp;
    }

    public String getVacancies() {
        return Vacancies;
    }

    public String get_id() {
        return _id;
    }

    public void setActAdm(String actAdm) {
        ActAdm = actAdm;
    }

    public void setCapac(String capac) {
        this.capac = capac;
    }

    public void setDePID(String dePID) {
        DePID = dePID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPendingApp(String pendingApp) {
        PendingApp = pendingApp;
    }

    public void setVacancies(String vacancies) {
        Vacancies = vacancies;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String _id, Name, ActAdm, capac, DePID, PendingApp, Vacancies;
}
