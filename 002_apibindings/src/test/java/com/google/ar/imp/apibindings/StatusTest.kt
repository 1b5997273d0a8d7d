package com.google.ar.imp.apibindings

import com.google.ar.imp.apibindings.example.describe
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Checks describe's text for every Status kind, including that an Error is labelled by its
 * subclass simple name, such as NotFound, and that Int and Long payloads print as plain numbers.
 */
class StatusTest {
  @Test
  fun eachKindCarriesItsValue() {
    assertEquals("Success", describe(Status.Success))
    assertEquals("SuccessWithIntValue: 7", describe(Status.SuccessWithIntValue(7)))
    assertEquals("SuccessWithLongValue: 8", describe(Status.SuccessWithLongValue(8L)))
    assertEquals("NotFound: x", describe(Status.Error.NotFound("x")))
    assertEquals("InvalidArgument: y", describe(Status.Error.InvalidArgument("y")))
    assertEquals("Internal: z", describe(Status.Error.Internal("z")))
  }
}
