/*
 * Lists literal value kinds, plus the groupings ALL and PRIMITIVE.
 */
package kinds;

public enum ValueKind
{
    NULL,
    INT,
    LONG,
    FLOAT,
    DOUBLE,    
    BOOLEAN,
    CHAR,
    STRING,
    ALL,
    PRIMITIVE
}
