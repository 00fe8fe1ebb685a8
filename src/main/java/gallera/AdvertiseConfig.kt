package gallera

/** The settings a reader session advertises with; [ReaderConfig] provides them with its [ScanConfig]. */
interface AdvertiseConfig
