/*
 * Builds at most one alert about the "default" system certificate, and only on the system tenant.
 * While the default certificate is still the localhost one, the alert is a setup alert. Otherwise
 * it is an error or a warning as expiry nears, and there is no alert when more than 31 days
 * remain. Every alert carries a fix action that redirects to the certificate setup wizard.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.app.App;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.plugins.alerts.Alert;
import com.elvevik.plugins.alerts.Alert.Dismission;
import com.elvevik.plugins.alerts.AlertType;
import com.elvevik.plugins.alerts.Monitor;
import com.elvevik.utils.BootstrapComponents;
import com.elvevik.utils.Utils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CertificateMonitor implements Monitor {

	@Autowired
	private CertificateService certificateService;
	
	@Override
	public Optional<Alert> query() {
		
		if(!App.bean(TenantService.class).isSystemTenant()) {
			return Optional.empty(); 
		}
		
		Date date = certificateService.systemCertificate("default").getNotAfter();
		LocalDateTime expires = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
		LocalDateTime now = LocalDateTime.now();
		
		// Counts whole days from now to expiry, negative once expired. For example, 10.5 days left
		// gives 10, which lands in the expiring-soon error band.
		long period = ChronoUnit.DAYS.between(now, expires);

		var bldr = new Alert.Builder().bundle("certificate")
				.action("alert.certificate.fix",
						"fa-wrench", () -> { throw new UriRedirect("/app/ui/wizards/certificateSetup"); }, "btn-success");
		
		// This check comes before the expiry bands, so the localhost certificate gets a setup
		// alert whatever its dates.
		if(certificateService.isDefaultCertificate()) {
			bldr.type(AlertType.SETUP).
					dismission(Dismission.RESTART).
					resourceKey("alert.defaultCertificate");
		}
		else if(period < 1) {
			bldr.type(AlertType.ERROR).
					resourceKey("alert.certificateExpired").
					dismission(Dismission.NEVER).
					contentArguments(Utils.formatDate(date));
			
		} else if(period < 11) {
			bldr.type(AlertType.ERROR).
					resourceKey("alert.certificateExpirySoon").
					dismission(Dismission.NEVER).
					contentArguments(period, Utils.formatDate(date));
		}
		else if(period <= 31) {
			bldr.type(AlertType.WARNING).
					resourceKey("alert.certificateExpiring").
					dismission(Dismission.RESTART).
					contentArguments(period, Utils.formatDate(date));
							
		} else{
			return Optional.empty();
		}
		
		// The bar shows only for 0 to 31 days left. For example, 20 days gives a warning bar at 20
		// of 31, and 5 days gives a danger bar.
		if(period > -1 && period <= 31) {
			bldr.accessory(BootstrapComponents.progressBar(31, (int)period, period < 11 ? "danger" : "warning"));
		}
		
		return Optional.of(bldr.build());
	}

}
