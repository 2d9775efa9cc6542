package com.milevel.camuapp.core.models.attendance;

/**
 * One attendance type of the institute (AttenTy): Code ("DayAtt", "MornAtt", "AftnAtt", ...)
 * and its label Text.
 */
public class AttendanceTypeCode {

    private String Code;
    private String Text;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
