package com.google.ar.imp.apibindings

/** Status represents the status of the operations performed by different APIs. */
sealed class Status<T> {

  /** Success is sent when an operation completes successfully. */
  object Success : Status<Nothing>()

  /** SuccessWithIntValue is sent when an operation completes successfully and returns an int. */
  data class SuccessWithIntValue(val data: Int) : Status<Int>()

  /** SuccessWithLongValue is sent when an operation completes successfully and returns a long. */
  data class SuccessWithLongValue(val data: Long) : Status<Long>()

  /** Error represents a class for all errors. */
  sealed class Error(val message: String) : Status<Nothing>() {
    /** NotFound error is sent when an item was not found. */
    data class NotFound(val details: String) : Error(details)

    /** InvalidArgument error is sent when an invalid argument is passed to an API. */
    data class InvalidArgument(val details: String) : Error(details)

    /** Internal error is sent when an internal error occurs. */
    data class Internal(val details: String) : Error(details)
  }
}
