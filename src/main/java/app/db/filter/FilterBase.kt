/*
 * An abstract base with no members; DbFileFilters extends it.
 */
package app.db.filter

abstract class FilterBase
