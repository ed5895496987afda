/*
 * Lists three named scroll modes as plain enum constants, with no fields or behaviour.
 */
package com.quarovel.epubreader;

public enum EpubScrollDirection {
    
    HORIZONTAL_WITH_VERTICAL_CONTENT,
    
    VERTICAL_WITH_VERTICAL_CONTENT,
    
    SINGLE_CHAPTER_VERTICAL;
}
