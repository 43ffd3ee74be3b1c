package base

/**
 * Common base of the rent-a-car master entities (car genres, car sizes). It adds no members.
 */
abstract class BaseEntity
