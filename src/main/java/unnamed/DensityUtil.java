package unnamed;

/**
 * The size helpers (dip2px) under the name the capital-flow views import; they live in
 * DensityUtils/ToastUtils.
 */
public class DensityUtil extends DensityUtils {
}
