/*
 * Immutable except for its phase. A message is built directly or through the static factories,
 * which fix the severity and choose the category, and is read back through plain getters. equals,
 * hashCode and toString all leave out the message ID, and hashCode and toString also leave out the
 * source.
 */
package com.ibm.spt.insulation;

/**
 * A message produced by validating a plan or by an action on it. The severity is "ERROR",
 * "WARNING" or "INFORMATION"; the category ("SYSTEM", "PARTITION", "HARDWARE",
 * "FAILED_OPERATION", ...) is kept as given, since callers compare it with ==. The phase
 * ("START", "VALIDATE", "END") tells which validation step gave the message.
 */
public class ValidationMessage {

    private final String messageID_;
    private final String severity_;
    private final String text_;
    private final String category_;
    private final Object source_;
    /**
     * Phase is the only mutable field and plays no part in equals or hashCode, so calling setPhase
     * on a message already in a HashSet does not lose it.
     */
    private String phase_;

    /**
     * This constructor sets no message ID, so getMessageID returns null for messages built this
     * way.
     */
    public ValidationMessage(String severity, String text, String category, Object source) {
        this(null, severity, text, category, source);
    }

    public ValidationMessage(String messageID, String severity, String text, String category, Object source) {
        messageID_ = messageID;
        severity_ = severity;
        text_ = text;
        category_ = category;
        source_ = source;
    }

    /**
     * Factories without Partition or Hardware in the name use the category SYSTEM. For example,
     * createErrorMessage("Disk missing", d) gives severity ERROR, category SYSTEM and toString
     * "ERROR SYSTEM: Disk missing".
     */
    public static ValidationMessage createErrorMessage(String text, Object source) {
        return new ValidationMessage("ERROR", text, "SYSTEM", source);
    }

    public static ValidationMessage createErrorMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "ERROR", text, "SYSTEM", source);
    }

    public static ValidationMessage createWarningMessage(String text, Object source) {
        return new ValidationMessage("WARNING", text, "SYSTEM", source);
    }

    public static ValidationMessage createWarningMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "WARNING", text, "SYSTEM", source);
    }

    public static ValidationMessage createInformationMessage(String text, Object source) {
        return new ValidationMessage("INFORMATION", text, "SYSTEM", source);
    }

    public static ValidationMessage createInformationMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "INFORMATION", text, "SYSTEM", source);
    }

    /**
     * Partition messages exist only as errors. Hardware messages come as errors, warnings and,
     * only with an ID, information.
     */
    public static ValidationMessage createPartitionErrorMessage(String text, Object source) {
        return new ValidationMessage("ERROR", text, "PARTITION", source);
    }

    public static ValidationMessage createPartitionErrorMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "ERROR", text, "PARTITION", source);
    }

    public static ValidationMessage createHardwareErrorMessage(String text, Object source) {
        return new ValidationMessage("ERROR", text, "HARDWARE", source);
    }

    public static ValidationMessage createHardwareErrorMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "ERROR", text, "HARDWARE", source);
    }

    public static ValidationMessage createHardwareWarningMessage(String text, Object source) {
        return new ValidationMessage("WARNING", text, "HARDWARE", source);
    }

    public static ValidationMessage createHardwareWarningMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "WARNING", text, "HARDWARE", source);
    }

    public static ValidationMessage createHardwareInformationMessage(String messageID, String text, Object source) {
        return new ValidationMessage(messageID, "INFORMATION", text, "HARDWARE", source);
    }

    public String getMessageID() {
        return messageID_;
    }

    public String getSeverity() {
        return severity_;
    }

    public String getText() {
        return text_;
    }

    public String getCategory() {
        return category_;
    }

    public Object getSource() {
        return source_;
    }

    public String getPhase() {
        return phase_;
    }

    public void setPhase(String phase) {
        phase_ = phase;
    }

    /**
     * Messages are equal when severity, text, category and source are; lists use this to drop
     * repeats.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ValidationMessage))
            return false;
        ValidationMessage m = (ValidationMessage) obj;
        // Objects.equals lets any of the four fields be null. Message ID and phase are ignored, so
        // two messages that differ only in ID are equal, and combineMessageLists keeps just the
        // first.
        return java.util.Objects.equals(severity_, m.severity_) && java.util.Objects.equals(text_, m.text_)
                && java.util.Objects.equals(category_, m.category_) && java.util.Objects.equals(source_, m.source_);
    }

    public int hashCode() {
        // Leaving the source out of the hash still keeps equal messages hashing alike, because
        // equals checks these three fields and more. Messages that differ only in source collide
        // but stay unequal.
        return java.util.Objects.hash(severity_, text_, category_);
    }

    /**
     * Message ID, source and phase are not printed, and a null field prints as null.
     */
    public String toString() {
        return severity_ + " " + category_ + ": " + text_;
    }
}
