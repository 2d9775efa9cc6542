package com.milevel.camuapp.ui.communication;

import com.milevel.camuapp.ui.Messages.AudioModel;

/**
 * One uploaded voice clip as it goes into a communication send request
 * ({@code audio:[{AttchID, AttchName, Duration}]}). It is the same record a received message
 * carries in its audio list, so it takes its fields and accessors from AudioModel.
 */
public class SendRequestAudio extends AudioModel {
}
