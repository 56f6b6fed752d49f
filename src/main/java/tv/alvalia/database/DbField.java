package tv.alvalia.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Annotation used to specify information about properties of data objects to
 * store in database.
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface DbField {
	/**
	 * False keeps the field out of the table's own columns.
	 */
	boolean dbColumn() default true;

	boolean notNull() default false;

	boolean primary() default false;

	/**
	 * Used with dbColumn = false on lists of child data objects.
	 */
	boolean oneToMany() default false;
}
