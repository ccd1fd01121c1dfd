/*
 * Holds the fields of an outgoing message: sender, recipient, subject, body, password and a list
 * of text lines. Its type code selects which success or failure text the user sees. Every field
 * starts null and is filled through a setter. getSize totals only the added lines, not the body or
 * subject.
 */
package app.ui2;

import app.util.FileUtil;

import java.util.Vector;

public class EmailMessage {

    /**
     * Type codes for the constructor; the message methods treat any value other than registration
     * or password as a plain email.
     */
    public static int TYPE_EMAIL = 0,
            TYPE_REGISTRATION = 1,
            TYPE_PASSWORD = 2;

    private int type;
    private String sender = null;
    private String recipient = null;
    private String password = null;
    private String body = null;
    private String subject = null;

    /**
     * Filled only through addLine; getLines hands out this same Vector rather than a copy, so
     * callers see the live list.
     */
    private Vector lines = new Vector();

    public EmailMessage(int type) {
        this.type = type;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void addLine(String s) {
        lines.addElement(s);
    }

    public int getType() {
        return type;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getPassword() {
        return password;
    }

    public Vector getLines() {
        return lines;
    }

    /**
     * Adds FileUtil.byteLength for each line in order; with no lines the size is 0.
     */
    public long getSize() {
        long sz = 0L;
        for (int i = 0; i < lines.size(); i++) {
            sz += FileUtil.byteLength((String) lines.elementAt(i));
        }
        return sz;
    }

    /**
     * Registration and password types get their own wording, and every other type falls through to
     * the email text; getFailureMessage branches the same way.
     */
    public String getSuccessMessage() {
        if (type == TYPE_REGISTRATION) {
            return "Your registration has been sent.";
        }
        else if (type == TYPE_PASSWORD) {
            return "Your password has been emailed to you.";
        }
        else {
            return "Your email has been sent.";
        }
    }

    public String getFailureMessage() {
        if (type == TYPE_REGISTRATION) {
            return "There was a problem sending your registration.";
        }
        else if (type == TYPE_PASSWORD) {
            return "There was a problem emailing your password.";
        }
        else {
            return "There was a problem sending your email.";
        }
    }

}
