/*
 * Maps each kind of Status to a line of text with a when that has no else branch, so the compiler
 * requires every kind to be covered. The value kinds show their Int or Long payload, and each
 * Error shows its subclass simple name and message. main runs one of each through describe.
 */
package com.google.ar.imp.apibindings.example

import com.google.ar.imp.apibindings.Status

/** Makes each kind of Status and prints what it holds. */
fun describe(status: Status<*>): String =
    when (status) {
      is Status.Success -> "Success"
      is Status.SuccessWithIntValue -> "SuccessWithIntValue: ${status.data}"
      is Status.SuccessWithLongValue -> "SuccessWithLongValue: ${status.data}"
      is Status.Error -> "${status::class.simpleName}: ${status.message}"
    }

fun main() {
  listOf(
          Status.Success,
          Status.SuccessWithIntValue(42),
          Status.SuccessWithLongValue(1L shl 40),
          Status.Error.NotFound("no such anchor"),
          Status.Error.InvalidArgument("negative size"),
          Status.Error.Internal("engine stopped"))
      .forEach { println(describe(it)) }
}
