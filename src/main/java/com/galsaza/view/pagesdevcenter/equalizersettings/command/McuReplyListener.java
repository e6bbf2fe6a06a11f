package com.galsaza.view.pagesdevcenter.equalizersettings.command;

import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;
import com.libs.net.tcp.TcpConnectTask;
import com.monitor.device.uart.UartIdentity;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hears what a speaker's MCU answers on its pass-through connection and posts each reply on
 * EventBus as an MCUCmdCallbackStatus of that speaker: the reply's key ("MCU+PAS+", "MCU+PAS+S",
 * "MCU+PAS+3D", "MCU+EQS+", ...) and the number it ends in. Replies end in "&".
 */
public class McuReplyListener implements TcpConnectTask.Listener {
    private static final Pattern REPLY = Pattern.compile("(.*?)(\\d+)");

    @Override
    public void onMessage(UartIdentity identity, String message) {
        for (String reply : message.split("&")) {
            Matcher m = REPLY.matcher(reply.trim());
            if (m.matches() && !m.group(1).isEmpty()) {
                EventBus.getDefault().post(new MCUCmdCallbackStatus(identity.getUuid(), m.group(1), Integer.parseInt(m.group(2))));
            }
        }
    }
}
