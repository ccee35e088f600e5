/*
 * Base for entities that track a save state. flush runs write and forceSave runs persist, and each
 * sets the state to CLEAN only after that call returns without throwing.
 */
package com.sohu.club.model;

import java.io.IOException;

public abstract class PersistentRecord extends Entity implements Persistable {

    public SaveState state = SaveState.INIT;

    public boolean needsFlush() {
        return true;
    }

    @Override
    public void flush() throws IOException {
        this.write();
        this.state = SaveState.CLEAN;
    }

    protected abstract void write();

    protected abstract void persist();

    public final void forceSave() throws IOException {
        this.persist();
        this.state = SaveState.CLEAN;
    }
}
