package app.wire;

import lombok.AllArgsConstructor;

/** The value of an enum field: the enum constant's number. */
@AllArgsConstructor
public final class EnumValue {
   public final int number;
}
