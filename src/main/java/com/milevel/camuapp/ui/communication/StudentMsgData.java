package com.milevel.camuapp.ui.communication;

import com.milevel.camuapp.core.models.attendance.Enterprise;

/**
 * One chosen class in a student communication request ({@code studClasses:[{InId, PrID, CrID,
 * DeptID, SemID, SecID}]}). A class is identified by the same ids as an attendance Enterprise, so
 * it takes them from there; the ids it leaves unset stay null and Gson leaves them out.
 */
public class StudentMsgData extends Enterprise {
}
