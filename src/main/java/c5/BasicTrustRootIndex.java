package c5;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * Holds a set of CA certificates indexed by subject and finds the one that signed a given certificate.
 */
public final class BasicTrustRootIndex implements TrustRootIndex {
	/**
	 * Keyed by subject. A set per subject lets several CAs share a subject; the LinkedHashSet
	 * drops duplicate certificates and keeps constructor order for lookup.
	 */
	public final LinkedHashMap<X500Principal, Set<X509Certificate>> subjectToCaCerts;

	public BasicTrustRootIndex(X509Certificate... caCerts) {
		Intrinsics.checkNotNullParameter(caCerts, "caCerts");

		// Build a map of CA certs indexed by subject
		LinkedHashMap<X500Principal, Set<X509Certificate>> caCertsMap = new LinkedHashMap<X500Principal, Set<X509Certificate>>();
		for (X509Certificate caCert : caCerts) {
			X500Principal subject = caCert.getSubjectX500Principal();
			Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");

			Set<X509Certificate> subjectCaCerts = caCertsMap.get(subject);
			if (subjectCaCerts == null) {
				subjectCaCerts = new LinkedHashSet<X509Certificate>();
				caCertsMap.put(subject, subjectCaCerts);
			}
			subjectCaCerts.add(caCert);
		}
		this.subjectToCaCerts = caCertsMap;
	}

	@Override
	public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
		// Get all certificates for the specified issuer subject
		X500Principal issuer = cert.getIssuerX500Principal();
		Set<X509Certificate> caCerts = subjectToCaCerts.get(issuer);

		// If we found candidate certificates, confirm that one of the CAs signed the specified cert
		if (null != caCerts) {
			for (X509Certificate caCert : caCerts) {
				// A subject match alone is not enough. The signature must verify, and any failure
				// moves on to the next candidate. Null means no CA signed it.
				try {
					cert.verify(caCert.getPublicKey());
					return caCert;
				} catch (Exception ignore) {
				}
			}
		}

		return null;
	}

	@Override
	public final boolean equals(Object obj) {
		// Equality depends only on the subject map.
		return obj == this || (obj instanceof BasicTrustRootIndex && Intrinsics.areEqual(((BasicTrustRootIndex) obj).subjectToCaCerts, subjectToCaCerts));
	}

	@Override
	public final int hashCode() {
		return subjectToCaCerts.hashCode();
	}
}
