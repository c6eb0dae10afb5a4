package com.google.protobuf;

/**
 * A {@link Parser} wrapper that discards unknown fields in the parsed protos.
 *
 * <p>Example usage: <code>
 *   return wrap(Timestamp.parser());
 * </code>
 */
public final class DiscardUnknownFieldsParser {
  private DiscardUnknownFieldsParser() {}

  /**
   * Wraps parser so every parse through it drops unknown fields from the input.
   */
  public static final <T extends Message> Parser<T> wrap(final Parser<T> parser) {
    return new AbstractParser<T>() {
      @Override
      public T parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        try {
          input.discardUnknownFields();
          return parser.parsePartialFrom(input, extensionRegistry);
        } finally {
          // Runs even if parsing throws, so the discard setting does not outlive this parse.
          input.unsetDiscardUnknownFields();
        }
      }
    };
  }
}
