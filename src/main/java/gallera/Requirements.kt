/*
 * Validation and null-check helpers. The require and ensure variants call fail when a value is
 * null or a predicate is false. Because fail returns Nothing, it can never return normally. On
 * success they hand back the checked value with a non-null type.
 */
package gallera

/**
 * The predicate is evaluated once, so a value of true is the only possible return.
 */
fun ensureTrue(predicate: () -> Boolean, fail: () -> Nothing): Boolean = predicate().also {
  if (!it) fail()
}

fun <T> T?.requireMatching(predicate: (T) -> Boolean = { true }, fail: () -> Nothing): T {
  if (this == null || !predicate(this)) {
    fail()
  }
  return this
}

fun Any.getSimpleClassName(): String = this::class.java.simpleName

fun Any?.isNull(): Boolean = this == null

fun <T, U> requireAllNotNull(
  first: T?,
  second: U?,
  predicate: (T, U) -> Boolean = { _, _ -> true },
  fail: () -> Nothing
): Pair<T, U> {
  // The predicate runs only after both values are known non-null; with the default predicate, only
  // nullness is checked.
  if (first == null || second == null || !predicate(first, second)) {
    fail()
  }
  return Pair(first, second)
}

fun <T> T.isIn(vararg list: T): Boolean = list.contains(this)

inline fun <reified T> simpleClassName(): String = T::class.java.simpleName

/**
 * Uses equals, so 3.ifNotEqual(4) runs action with 3, while 3.ifNotEqual(3) does nothing.
 */
fun <T, U : T> T.ifNotEqual(other: U, action: (T) -> Unit) {
  if (this != other) action(this)
}

// Calls the supplier until it returns null and hands every value to the action.
fun <T : Any> forEachObject(next: () -> T?, action: (T) -> Unit) {
  generateSequence { next() }.forEach(action)
}

/**
 * Because T is reified, the is-check tests the real type; null passes only when T itself is
 * nullable.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> Any?.requireMatch(fail: () -> Nothing): T = if (this is T) this as T else fail()

/**
 * Same check as requireMatching, taking the value as an argument instead of a receiver.
 */
fun <T> requireValue(value: T?, predicate: (T) -> Boolean = { true }, fail: () -> Nothing): T {
  if (value == null || !predicate(value)) {
    fail()
  }
  return value
}

fun Any?.isNotNull(): Boolean = this != null

fun <T> T.toSingletonIterable(): Iterable<T> = listOf(this)

fun CharSequence?.isEmptyOrNull(): Boolean = this == null || this.length == 0

@Suppress("UNCHECKED_CAST")
fun <T, U : T> T.ifEqual(other: U, action: (U) -> Unit) {
  if (this == other) action(this as U)
}

// Runs the block with a scope whose registered closeables are closed afterwards.
inline fun <T> withCloseableScope(block: (CloseableScope) -> T): T = CloseableScope().use(block)

fun Boolean.ensureTrue(fail: () -> Nothing): Boolean {
  if (!this) fail()
  return this
}
