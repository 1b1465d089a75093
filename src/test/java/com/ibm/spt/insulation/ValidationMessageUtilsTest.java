/*
 * Checks how one engine ConfigException that wraps two others is turned into validation messages.
 * The expected list shows one message per wrapped exception, in nesting order. SEVERE is reported
 * as ERROR, and each exception type becomes the category.
 */
package com.ibm.spt.insulation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidationMessageUtilsTest {

    @Test
    void engineExceptionsBecomeMessagesOnce() {
        Object source = new Object();
        ConfigException both = new ConfigException(
                new ConfigException(ConfigException.WARNING, "few", ConfigException.TYPE_PARTITION),
                new ConfigException(ConfigException.SEVERE, "none", ConfigException.TYPE_CONSOLE));

        List<ValidationMessage> messages = ValidationMessageUtils.createMessages(both, source);
        assertEquals(List.of(new ValidationMessage("WARNING", "few", "PARTITION", source),
                new ValidationMessage("ERROR", "none", "CONSOLE", source)), messages);
        // The failed-operation variant keeps the two messages but sets their category to
        // FAILED_OPERATION, checked here on the second.
        assertEquals("FAILED_OPERATION", ValidationMessageUtils.createFailedOperationMessages(both, source).get(1).getCategory());

        // The same exception's messages are added to the list again, and the list is combined with
        // a copy of its first message, yet only two messages remain, so equal messages count once.
        ValidationMessageUtils.addValidationMessagesToList(both, source, messages);
        assertEquals(2, ValidationMessageUtils.combineMessageLists(messages, List.of(messages.get(0))).size());
    }
}
