package app.inspection.data

class QaRepositoryFactory : () -> QaRepository {
    override fun invoke(): QaRepository {
        return QaRepository.getInstance()
    }

    companion object {
        /**
         * Each call of instance returns the shared QaRepository.
         */
        val instance: () -> QaRepository = QaRepositoryFactory()
    }
}
