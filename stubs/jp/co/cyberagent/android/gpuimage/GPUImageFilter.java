// Stand-in for GPUImage GPUImageFilter: only a field type in the app; no GPU rendering on the host.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
