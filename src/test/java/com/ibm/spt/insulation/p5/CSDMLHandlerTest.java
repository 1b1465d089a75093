/*
 * Checks that CSDMLHandler.marshalDescription returns exactly the empty string for an empty
 * description list.
 */
package com.ibm.spt.insulation.p5;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CSDMLHandlerTest {

    @Test
    void marshalDescriptionOfAnEmptyDescriptionListGivesAnEmptyString() {
        assertEquals("", CSDMLHandler.marshalDescription(List.of()));
    }
}
