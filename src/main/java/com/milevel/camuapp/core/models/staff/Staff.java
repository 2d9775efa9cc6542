package com.milevel.camuapp.core.models.staff;

import com.milevel.camuapp.core.models.messages.MessageStaffs;

/**
 * A staff member as the staff search answers it (_id, SuNa, FoNa, Gend, DOB, Desi, EmpCat,
 * PhotoImgID): the same record as MessageStaffs.
 */
public class Staff extends MessageStaffs {
}
