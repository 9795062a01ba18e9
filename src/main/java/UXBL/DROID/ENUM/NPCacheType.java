/*
 * Names cache kinds; unlike its sibling enums it carries no numeric code.
 */
package UXBL.DROID.ENUM;

public enum NPCacheType { 
	PIC,
	USER,
	MEMBER,
	GROUP
}
