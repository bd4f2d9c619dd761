/*
 * A ClassCastException subclass, open to extension, with empty and message constructors.
 */
package n1

open class f: ClassCastException {
  constructor(): super() {
  }

  constructor(s: String?): super(s) {
  }
}
