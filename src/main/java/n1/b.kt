/*
 * A NullPointerException subclass, open to extension, with empty and message constructors.
 */
package n1

open class b: NullPointerException {
  constructor(): super() {
  }

  constructor(s: String?): super(s) {
  }
}
