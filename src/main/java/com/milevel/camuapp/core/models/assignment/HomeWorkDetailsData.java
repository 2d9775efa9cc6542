/*
 * Holds one homework detail row as five public Strings: ChapNa, SubChapNa, SubNa, Title and
 * Content. It carries only these texts and no ids, so this class alone gives no id that links a
 * row to Chapters or SubChaps.
 */
package com.milevel.camuapp.core.models.assignment;

public class HomeWorkDetailsData {
    public String ChapNa;
    public String Content ;
    public String SubChapNa;
    public String SubNa;
    public String Title;

    public String getChapNa() {
        return ChapNa;
    }

    public String getContent() {
        return Content;
    }

    public String getSubChapNa() {
        return SubChapNa;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getTitle() {
        return Title;
    }

    public void setChapNa(String chapNa) {
        ChapNa = chapNa;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setSubChapNa(String subChapNa) {
        SubChapNa = subChapNa;
    }

    public void setSubNa(String subNa) {
        SubNa = subNa;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
