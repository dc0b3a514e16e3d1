/*
 * Stand-in for the premium-SMS gateway (billing, 1元/条), which is not rebuilt
 * here. MicroEmulator's Connector.open("sms://...") loads this class. It answers
 * unpaid: send refuses with an IOException unless a test's own call to
 * setAccept(true) has set it to accept.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static boolean accept = false;

    /** For tests only. */
    public static void setAccept(boolean value) {
        accept = value;
    }

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setAddress(String addr) {
            }

            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        if (!accept) {
            throw new IOException("premium SMS not sent: unpaid");
        }
    }

    public void close() {
    }
}
