/*
 * Builds a Timestamp carrying an unknown varint field 99, serialises it and parses the bytes
 * twice. The plain parser keeps field 99 among the unknown fields, while the parser returned by
 * DiscardUnknownFieldsParser.wrap drops it and still reads seconds.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DiscardUnknownFieldsParserTest {

    @Test
    public void unknownFieldsAreDroppedOnlyThroughTheWrapper() throws Exception {
        ByteString bytes = Timestamp.newBuilder().setSeconds(42)
                .setUnknownFields(UnknownFieldSet.newBuilder()
                        .addField(99, UnknownFieldSet.Field.newBuilder().addVarint(7).build()).build())
                .build().toByteString();

        Timestamp kept = Timestamp.parser().parseFrom(bytes);
        Timestamp dropped = DiscardUnknownFieldsParser.wrap(Timestamp.parser()).parseFrom(bytes);

        assertTrue(kept.getUnknownFields().hasField(99));
        assertEquals(42, dropped.getSeconds());
        assertTrue(dropped.getUnknownFields().asMap().isEmpty());
    }
}
