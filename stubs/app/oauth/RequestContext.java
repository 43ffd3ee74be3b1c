// Stand-in for the sign-in SDK's request context (no registry serves the SDK): the per-request
// values a header provider or front URI may take. The app passes none (callers give null).
package oauth;

public final class RequestContext {
}
