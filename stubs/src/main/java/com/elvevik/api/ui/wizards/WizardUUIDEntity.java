// Stand-in for the Elvevik host: an object a wizard section saves.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.repository.UUIDEntity;

public abstract class WizardUUIDEntity extends UUIDEntity {
}
