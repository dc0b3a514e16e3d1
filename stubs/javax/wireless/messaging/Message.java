/*
 * Stand-in for the Wireless Messaging API (javax.wireless.messaging), which no
 * registry serves: only the members that JokoSoko.sendSms calls.
 */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String addr);
}
