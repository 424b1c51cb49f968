// Stand-in for the Elvevik host: a source of the alerts the host shows.
package com.elvevik.plugins.alerts;

import java.util.Optional;

public interface Monitor {

	Optional<Alert> query();
}
