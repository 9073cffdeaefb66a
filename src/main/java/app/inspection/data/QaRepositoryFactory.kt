package app.inspection.data

class QaRepositoryFactory : () -> QaRepository {
    override fun invoke(): QaRepository {
        return QaRepository()
    }

    companion object {
        /**
         * Each call of instance builds a new QaRepository; nothing is cached or shared.
         */
        val instance: () -> QaRepository = QaRepositoryFactory()
    }
}
