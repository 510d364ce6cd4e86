/*
 * Signals under ORPHAN_PATH that the given path is an isolated node.
 */
package com.nordenix.library.exception;

public class OrphanPath extends BaseException{
    public OrphanPath(String path){
        super(ExceptionCode.ORPHAN_PATH,"orphan path "+path,"孤立节点");
    }
}
